/*
 * An empty class that carries the data binding BindingBuildInfo annotation and has no members.
 */
package app.zennedor;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class AppBindingComponent {
}
