/*
 * Joins a pair's two values as strings, so (a, 1) becomes "a1" and a null value becomes "null".
 */
package com.allanix.asgqdazqwka7.util

private class ConcatenateParameters: (Pair<*, *>) -> String {
    companion object {
        val instance = ConcatenateParameters()
    }

    override fun invoke(parameter: Pair<*, *>): String {
        return parameter.first.run {
            return@run "" + this + parameter.second
        }
    }
}
