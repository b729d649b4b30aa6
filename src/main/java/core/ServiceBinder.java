/*
 * A Binder with no methods, which WidgetUpdateService's onBind returns.
 */
package core;

import android.os.Binder;

public class ServiceBinder extends Binder {
}
