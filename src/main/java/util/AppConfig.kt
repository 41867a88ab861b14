package util

typealias AppConfig = app.util.AppState
