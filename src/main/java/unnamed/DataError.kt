package unnamed

/** Why loading the frames data failed, if it did. */
enum class DataError { NONE, UNKNOWN, DATA, NETWORK }
