/* Stand-in for the game's native library (libgame.so, the Cocos2d-x engine with Lua): empty, so that
   System.loadLibrary("game") finds a library to load. */
