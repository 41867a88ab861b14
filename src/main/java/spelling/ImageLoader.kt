package spelling

typealias ImageLoader = app.image.ImageLoader
