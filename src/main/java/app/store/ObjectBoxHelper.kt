/*
 * Keeps one process-wide BoxStore, built from the generated MyObjectBox builder with the
 * application context. initialize must run before boxStore is read.
 */
package app.store

import android.content.Context
import com.dalveren.hxhapp.bean.objbox.MyObjectBox
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import io.objectbox.exception.FileCorruptException

object ObjectBoxHelper {
    lateinit var boxStore:BoxStore
    fun initialize(context: Context){
        try{
            boxStore= MyObjectBox.builder().androidContext(context.applicationContext).build()
        }catch (e:DbException){
            // An exact DbException or a FileCorruptException is swallowed, which leaves boxStore
            // unassigned. Any other DbException subclass is rethrown.
            if (e::class.java.equals(DbException::class.java) || e is FileCorruptException){
                e.toString()
            }else{
                throw e
            }
        }
    }
}
