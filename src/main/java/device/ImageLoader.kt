package device

typealias ImageLoader = RomUtils
