package unnamed;

import java.util.List;

/** Applies its filters one after the other, in list order. */
public class FilterGroup extends GpuFilter {
	private final List<GpuFilter> filters;

	public FilterGroup(List<GpuFilter> filters) {
		this.filters = filters;
	}

	@Override
	void apply(int[] px, int w, int h) {
		for (GpuFilter filter : filters) {
			// Each filter works in place on px, so later filters see the earlier results.
			filter.apply(px, w, h);
		}
	}
}
