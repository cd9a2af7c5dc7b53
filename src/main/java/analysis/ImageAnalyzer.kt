package analysis

/** The camera screen's frame analyzer is the AI camera analyzer. */
typealias ImageAnalyzer = cn.calmebex.notecamera.analysis.AIAnalyzer
