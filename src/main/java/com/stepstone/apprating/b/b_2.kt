/*
 * Callbacks for three button clicks, where only the positive one carries a rating and a comment;
 * the companion holds a listener that ignores all three.
 */
package com.stepstone.apprating.b

interface b_2 {
	fun onNegativeButtonClicked()
	fun onNeutralButtonClicked()
	fun onPositiveButtonClicked(rating: Int, comment: String)
	
	companion object {
		// Listener that ignores every button click
		private val b: b_2 = object : b_2 {
			override fun onNegativeButtonClicked() {}
			override fun onNeutralButtonClicked() {}
			override fun onPositiveButtonClicked(rating: Int, comment: String) {}
		}
	}
}
