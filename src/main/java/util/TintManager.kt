package util

typealias TintManager = app.util.SystemBarTintManager
