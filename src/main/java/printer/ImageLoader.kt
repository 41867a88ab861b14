package printer

typealias ImageLoader = app.image.ImageLoader
