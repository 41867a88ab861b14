package common

/** Alignment of the text lines on a printed label. */
enum class TextAlign { LEFT, CENTER, RIGHT }
