/* Stand-in for libbass, the audio library that SexyActivity loads before the engine.
 * The Java side calls none of its functions, so this library is empty. */
