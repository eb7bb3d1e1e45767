/* Stand-in for the game's native library libgamesdk: empty, so that GameMainActivity's
 * System.loadLibrary("gamesdk") finds a library to load. */
