package device

typealias ImageLoader = app.image.ImageLoader
