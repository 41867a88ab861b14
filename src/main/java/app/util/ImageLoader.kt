package app.util

typealias ImageLoader = app.image.ImageLoader
