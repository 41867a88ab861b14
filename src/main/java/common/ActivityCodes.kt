package common

typealias ActivityCodes = app.util.TimeDialogListener
