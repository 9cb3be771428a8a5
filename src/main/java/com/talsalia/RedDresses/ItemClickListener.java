package com.talsalia.RedDresses;

/**
 * Implemented by the galleries. Their view holders call it with the tapped adapter position.
 */
public interface ItemClickListener {
	void openContent(int position);
}
