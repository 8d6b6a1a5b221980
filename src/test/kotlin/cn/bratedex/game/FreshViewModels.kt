package cn.bratedex.game

import androidx.lifecycle.ViewModelProvider
import org.junit.rules.TestWatcher
import org.junit.runner.Description

/**
 * Test rule (order 0, before the compose rule): lifecycle's process-wide AndroidViewModelFactory keeps the Application
 * of the first test that made a view model, and Robolectric gives each test a new one; it is forgotten before each
 * test, so GameViewModel gets this test's Application (its files and preferences).
 */
class FreshViewModels : TestWatcher() {
    override fun starting(description: Description) {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    }
}
