package ui

/** The chosen entry of R.array.languages. */
class LanguageSelection {
    var selectedItem: Int = 0
}
