package androidx.databinding;

/** The app's binding component type, which the data binding compiler would generate (the app has no binding adapters). */
public interface DataBindingComponent {
}
