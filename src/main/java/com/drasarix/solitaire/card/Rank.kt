/*
 * Numbers the ranks from ace as 1 to king as 13; symbol gives ace and the face cards a letter and
 * every other rank its value, so ten shows "10".
 */
package com.drasarix.solitaire.card

enum class Rank(
    val value: Int,
) {
    ace(1), two(2), three(3), four(4), five(5), six(6), seven(7),
    eight(8), nine(9), ten(10), jack(11), queen(12), king(13),
    ;

    val symbol: String
        get() {
            return when (this) {
                ace -> "A"
                jack -> "J"
                queen -> "Q"
                king -> "K"
                else -> value.toString()
            }
        }
}
