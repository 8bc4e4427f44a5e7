// Replacement for cn.sinata.xldutils (DialogActivity): only the members this app calls.
package cn.sinata.xldutils.activitys

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** An activity shown as a dialog (the manifest theme does that); the content view is set in onCreate. */
abstract class DialogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setContentLayout())
        initView()
    }

    protected abstract fun setContentLayout(): Int

    protected abstract fun initView()
}
