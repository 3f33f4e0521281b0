package app.viewmodel.treatment

import android.app.Application
import androidx.lifecycle.ViewModelProvider

/**
 * The app's view model factory: makes the view models of the admission and treatment screens
 * (AndroidViewModel subclasses get the application). One instance serves the whole app.
 */
class AppRepository private constructor(application: Application) :
    ViewModelProvider.AndroidViewModelFactory(application) {

    companion object {
        @Volatile
        private var instance: AppRepository? = null

        @JvmStatic
        fun create(application: Application): AppRepository =
            instance ?: synchronized(this) {
                instance ?: AppRepository(application).also { instance = it }
            }
    }
}
