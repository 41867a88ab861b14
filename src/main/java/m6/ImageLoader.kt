package m6

typealias ImageLoader = app.image.ImageLoader
