package tools

typealias ImageLoader = app.image.ImageLoader
