package util

typealias TintManager = app.util.SystemBarTintManager
typealias EditorActionListener = app.util.SystemBarTintManager
