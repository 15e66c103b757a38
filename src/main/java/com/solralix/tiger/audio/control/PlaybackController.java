package com.solralix.tiger.audio.control;

/**
 * Controls item playback for MusicPlayerService.
 */
public interface PlaybackController {
	/**
	 * @return the item currently opened
	 */
	public PlayItem getCurrentItem();

	/**
	 * Opens the specified item: pauses it if it is already playing, otherwise loads it and starts it once prepared.
	 * 
	 * @param item
	 *            The {@link PlayItem} to play.
	 */
	public void openItem(PlayItem item);

	/**
	 * Set playback listener
	 * 
	 * @param listener
	 *            observer of playback events.
	 */
	public void setListener(PlaybackListener listener);

	/**
	 * Pauses playback if playing and marks the current item as paused.
	 */
	public void pause();

	/**
	 * Starts or resumes playback of the loaded item.
	 * 
	 * @note does nothing if nothing is loaded or it is already playing.
	 */
	public void play();

	/**
	 * Stops playback and releases the player and the current item.
	 */
	public void stop();
}
