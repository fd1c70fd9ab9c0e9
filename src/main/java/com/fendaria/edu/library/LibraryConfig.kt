package com.fendaria.edu.library

/**
 * The library's list and folder settings, read from MediaConfig.
 */
class LibraryConfig private constructor() {

    companion object {
        private val config = LibraryConfig()

        /** The page size of the lists. */
        val pageSize: Int
            get() = MediaConfig.INSTANCE.pageSize

        fun pageSize(): Int = pageSize

        fun current(): LibraryConfig = config

        /** The folder recordings go to. */
        fun defaultDirPath(): String = MediaConfig.INSTANCE.audioDir
    }
}
