package util

typealias ImageLoader = app.image.ImageLoader
