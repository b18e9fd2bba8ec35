package androidx.databinding;

/**
 * The mapper DataBindingUtil loads; normally generated. It merges the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Without this mapper DataBindingUtil cannot find the binding for fragment_line.
   */
  DataBinderMapperImpl() {
    addMapper(new fenbevan.free.vpn.proxy.vpnunion.DataBinderMapperImpl());
  }
}
