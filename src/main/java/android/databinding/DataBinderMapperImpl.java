package android.databinding;

/**
 * The mapper that DataBindingUtil creates: the app's own layouts, then the data binding adapters'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.caltezo.okex.DataBinderMapperImpl());
    }
}
