package imaging

typealias ImageLoader = app.image.ImageLoader
