/*
 * Presents the rows of another cursor as attachment rows with six fixed columns, five read
 * straight from the inner cursor and a sixth, path_download, worked out on each move. The outer
 * column numbers are fixed constants, and a map turns each into the inner cursor's column number,
 * found by name when the object is built. onMove moves the inner cursor first and then builds the
 * local file path from the message id, the attachment id and the name. The path is kept only if it
 * really lies under the message's attachment folder. Closing this cursor also closes the wrapped
 * one.
 */
package com.zalvono.dsmail.providers

import android.content.Context
import android.database.AbstractCursor
import android.database.Cursor
import com.zalvono.dsmail.Common
import java.io.File
import java.io.IOException
import java.util.HashMap

class AttachmentCursor private constructor(
        private val context: Context,
        private val cursor: Cursor
) : AbstractCursor() {

    companion object {
        /**
         * Order sets the outer column numbers, so it must match the sIndex constants below.
         */
        private val sColumnNames = arrayOf(
                "server_id",
                "server_id_message",
                "sequence",
                "name",
                "size",
                "path_download"
        )

        private const val sIndexId: Int = 0
        private const val sIndexMessageId: Int = 1
        private const val sIndexSequence: Int = 2
        private const val sIndexName: Int = 3
        private const val sIndexSize: Int = 4
        /**
         * Has no entry in the index map and is answered only by getString, from the path computed
         * in onMove.
         */
        private const val sIndexDownload: Int = 5

        /**
         * Returns null instead of throwing when building the wrapper raises IllegalStateException.
         */
        @JvmStatic
        fun generateInstance(context: Context, cursor: Cursor): AttachmentCursor? = try {
            AttachmentCursor(context, cursor)
        } catch (e: IllegalStateException) {
            null
        }
    }

    /**
     * getColumnIndex gives -1 for a missing column, and that -1 is stored in the map, so getters
     * then fall back to their defaults.
     */
    private val cursorIndexId: Int = cursor.getColumnIndex("server_id")
    private val cursorIndexMessageId: Int = cursor.getColumnIndex("server_id_message")
    private val cursorIndexSequence: Int = cursor.getColumnIndex("sequence")
    private val cursorIndexName: Int = cursor.getColumnIndex("name")
    private val cursorIndexSize: Int = cursor.getColumnIndex("size")
    /**
     * Recomputed on every move, so it always belongs to the current row or is null.
     */
    private var currentAttachmentPathDownload: String? = null

    private val outerIndexToInnerIndexMap: HashMap<Int, Int> = HashMap<Int, Int>().apply {
        put(sIndexId, cursorIndexId)
        put(sIndexMessageId, cursorIndexMessageId)
        put(sIndexSequence, cursorIndexSequence)
        put(sIndexName, cursorIndexName)
        put(sIndexSize, cursorIndexSize)
    }

    override fun getCount(): Int = cursor.count
    override fun getColumnNames(): Array<String> = sColumnNames

    override fun onMove(oldPosition: Int, newPosition: Int): Boolean {
        val isMoveSuccess = cursor.moveToPosition(newPosition)

        currentAttachmentPathDownload =
                if (isMoveSuccess && cursorIndexId >= 0 && cursorIndexName >= 0) {
                    val messageId = cursor.getLong(cursorIndexMessageId)
                    val attachmentId = cursor.getString(cursorIndexId)
                    val attachmentName = cursor.getString(cursorIndexName)
                    val messageFilesDir = Common.getMessageFilesDir(context, messageId)
                    val attachmentRoot = File(messageFilesDir, "attachment")
                    val attachmentFile = File(
                            File(
                                    messageFilesDir,
                                    "attachment" + File.separator + attachmentId
                            ),
                            attachmentName
                    )
                    // A name such as "../../x" resolves outside the attachment root, so the row
                    // gets a null path.
                    if (isInsideDir(attachmentRoot, attachmentFile)) attachmentFile.path else null
                } else {
                    null
                }

        return isMoveSuccess
    }

    /**
     * For example, getString(3) looks up map[3], the inner index of "name", while getString(5)
     * finds no entry and returns the computed path.
     */
    override fun getString(column: Int): String? {
        val innerIndex = convertOuterIndexToInnerIndex(column)
        return if (innerIndex != -1) {
            cursor.getString(innerIndex)
        } else {
            if (column == sIndexDownload) {
                currentAttachmentPathDownload
            } else {
                null
            }
        }
    }

    /**
     * Unmapped or missing columns give 0 here and in the other numeric getters, including
     * path_download.
     */
    override fun getShort(column: Int): Short {
        val innerIndex = convertOuterIndexToInnerIndex(column)
        return if (innerIndex != -1) {
            cursor.getShort(innerIndex)
        } else {
            0
        }
    }

    override fun getInt(column: Int): Int {
        val innerIndex = convertOuterIndexToInnerIndex(column)
        return if (innerIndex != -1) {
            cursor.getInt(innerIndex)
        } else {
            0
        }
    }

    override fun getLong(column: Int): Long {
        val innerIndex = convertOuterIndexToInnerIndex(column)
        return if (innerIndex != -1) {
            cursor.getLong(innerIndex)
        } else {
            0
        }
    }

    override fun getFloat(column: Int): Float {
        val innerIndex = convertOuterIndexToInnerIndex(column)
        return if (innerIndex != -1) {
            cursor.getFloat(innerIndex)
        } else {
            0.0f
        }
    }

    override fun getDouble(column: Int): Double {
        val innerIndex = convertOuterIndexToInnerIndex(column)
        return if (innerIndex != -1) {
            cursor.getDouble(innerIndex)
        } else {
            0.0
        }
    }

    override fun isNull(column: Int): Boolean {
        val innerIndex = convertOuterIndexToInnerIndex(column)
        return if (innerIndex != -1) {
            cursor.isNull(innerIndex)
        } else false
    }

    /**
     * -1 stands for both an absent key and a column the inner cursor lacks.
     */
    private fun convertOuterIndexToInnerIndex(outerColumnIndex: Int): Int =
            outerIndexToInnerIndexMap[outerColumnIndex] ?: -1

    /**
     * Compares canonical paths after resolving ".." and links, and the added separator stops a
     * sibling such as "attachment2" from passing as inside "attachment".
     */
    private fun isInsideDir(dir: File, file: File): Boolean = try {
        file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
    } catch (e: IOException) {
        false
    }

    /**
     * Releases this cursor's state and then the wrapped cursor.
     */
    override fun close() {
        super.close()
        cursor.close()
    }

    override fun isClosed(): kotlin.Boolean = cursor.isClosed
}
