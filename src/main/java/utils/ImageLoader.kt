package utils

typealias ImageLoader = app.image.ImageLoader
