package unnamed;

import com.lansavan.vegetarianclockswallpaperlite.R;

/**
 * Stand-in for the Cast SDK's own R: its feature highlight resources are app resources here
 * (res/values/cast_featurehighlight.xml).
 */
final class CastR {

    static final class dimen {
        static final int cast_libraries_material_featurehighlight_inner_radius = R.dimen.cast_libraries_material_featurehighlight_inner_radius;
        static final int cast_libraries_material_featurehighlight_inner_margin = R.dimen.cast_libraries_material_featurehighlight_inner_margin;
        static final int cast_libraries_material_featurehighlight_text_max_width = R.dimen.cast_libraries_material_featurehighlight_text_max_width;
        static final int cast_libraries_material_featurehighlight_text_horizontal_offset = R.dimen.cast_libraries_material_featurehighlight_text_horizontal_offset;
        static final int cast_libraries_material_featurehighlight_center_threshold = R.dimen.cast_libraries_material_featurehighlight_center_threshold;
        static final int cast_libraries_material_featurehighlight_center_horizontal_offset = R.dimen.cast_libraries_material_featurehighlight_center_horizontal_offset;
        static final int cast_libraries_material_featurehighlight_outer_padding = R.dimen.cast_libraries_material_featurehighlight_outer_padding;
    }

    static final class color {
        static final int cast_libraries_material_featurehighlight_outer_highlight_default_color = R.color.cast_libraries_material_featurehighlight_outer_highlight_default_color;
    }
}
