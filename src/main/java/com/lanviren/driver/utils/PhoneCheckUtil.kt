package com.lanviren.driver.utils

object PhoneCheckUtil {
    /** Mainland mobile number: 11 digits starting with 13-19. */
    fun phoneCheck(phone: String?): Boolean = phone != null && Regex("1[3-9]\\d{9}").matches(phone)

    /** Contains a digit, an upper-case letter, a lower-case letter and a special character. */
    fun isCheckPwd(pwd: String?): Boolean = pwd != null && pwd.any { it.isDigit() } &&
            pwd.any { it.isUpperCase() } && pwd.any { it.isLowerCase() } && pwd.any { !it.isLetterOrDigit() }

    /** Mainland ID card: 18 characters with the ISO 7064 MOD 11-2 check character, or the old 15 digits. */
    fun isLegalId(id: String?): Boolean {
        if (id == null) return false
        // The 15-digit form has no check character, so only its shape is tested.
        if (Regex("[1-9]\\d{14}").matches(id)) return true
        if (!Regex("[1-9]\\d{16}[\\dXx]").matches(id)) return false
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = (0 until 17).sumOf { (id[it] - '0') * weights[it] }
        // sum % 11 picks the expected check character, e.g. remainder 0 gives '1' and 2 gives 'X';
        // a lower-case x is accepted.
        return "10X98765432"[sum % 11] == id[17].uppercaseChar()
    }

    /** Bank card: 16-19 digits passing the Luhn check. */
    fun checkBankCard(card: String?): Boolean {
        if (card == null || !Regex("\\d{16,19}").matches(card)) return false
        val sum = card.reversed().mapIndexed { i, c ->
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            if (d > 9) d - 9 else d
        }.sum()
        return sum % 10 == 0
    }
}
