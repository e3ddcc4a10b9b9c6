/*
 * The four card suits, each with a numeric value, a display symbol and a colour; diamonds and
 * hearts count as red.
 */
package com.drasarix.solitaire.card

enum class Suit(
    val value: Int,
) {
    club(0), diamond(1), heart(2), spade(3),
    ;

    val symbol: String
        get() {
            return when (this) {
                diamond -> "♦"
                spade -> "♠"
                heart -> "♥"
                club -> "♣"
            }
        }

    val isRed: Boolean
        get() = this == diamond || this == heart

    override fun toString(): String {
        return "" + symbol
    }

    fun enumerate(): Array<Suit> {
        return arrayOf(club, diamond, heart, spade)
    }

    /**
     * Compares by value. This overload is picked only for a Suit argument; == still uses the
     * inherited equals.
     */
    fun equals(rhs: Suit): Boolean {
        return value == rhs.value
    }
}
