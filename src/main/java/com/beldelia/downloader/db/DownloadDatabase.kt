/*
 * Room database for downloads, exposing one shared DAO through the companion so callers never
 * build the database themselves.
 */
package com.beldelia.downloader.db

import androidx.room.Room
import androidx.room.RoomDatabase
import config.ConfigHolder
import dao.DownloadDao

abstract class DownloadDatabase : RoomDatabase() {
    companion object {
        // The database and its DAO are created on first use.
        private val databaseLazy by lazy {
            // ConfigHolder.config must be set before first use; if building throws, the next
            // access tries again.
            Room.databaseBuilder(ConfigHolder.config.context, DownloadDatabase::class.java, "download.db").build()
        }

        private val daoLazy by lazy {
            databaseLazy.downloadDao()
        }

        fun getDownloadDao(): DownloadDao {
            return daoLazy
        }
    }

    abstract fun downloadDao(): DownloadDao
}
