/*
 * Declares an empty class with no members, constructors or behavior.
 */
package cn.calmebex.notecamera.utils

class OpenCVJni
