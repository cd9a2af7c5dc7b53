package o0

/** The listener that LuminosityAnalyzer hands each frame's mean luminosity to. */
typealias b = (Double) -> Unit
