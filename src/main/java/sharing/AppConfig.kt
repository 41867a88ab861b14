package sharing

typealias AppConfig = app.util.AppState
