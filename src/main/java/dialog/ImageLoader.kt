package dialog

typealias ImageLoader = app.image.ImageLoader
