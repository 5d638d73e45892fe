package com.tu.tcircleprogresslibrary;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int tcpv_animation_duration = 0x7f040289;

    public static final int tcpv_arc_background_color = 0x7f04028a;

    public static final int tcpv_arc_end_color = 0x7f04028b;

    public static final int tcpv_arc_start_color = 0x7f04028c;

    public static final int tcpv_background_color = 0x7f04028d;

    public static final int tcpv_blank_angle = 0x7f04028e;

    public static final int tcpv_border_width = 0x7f04028f;

    public static final int tcpv_hint_background_color = 0x7f040290;

    public static final int tcpv_hint_semicircle_rate = 0x7f040291;

    public static final int tcpv_hint_show = 0x7f040292;

    public static final int tcpv_hint_text = 0x7f040293;

    public static final int tcpv_hint_text_color = 0x7f040294;

    public static final int tcpv_hint_text_padding = 0x7f040295;

    public static final int tcpv_hint_text_size = 0x7f040296;

    public static final int tcpv_start_angle = 0x7f040297;

    public static final int tcpv_total_progress = 0x7f040298;

    private attr() {
    }
  }

  public static final class string {
    public static final int app_name = 0x7f100076;

    private string() {
    }
  }

  public static final class styleable {
    public static final int TCircleProgressView_tcpv_animation_duration = 0;

    public static final int TCircleProgressView_tcpv_arc_background_color = 1;

    public static final int TCircleProgressView_tcpv_arc_end_color = 2;

    public static final int TCircleProgressView_tcpv_arc_start_color = 3;

    public static final int TCircleProgressView_tcpv_background_color = 4;

    public static final int TCircleProgressView_tcpv_blank_angle = 5;

    public static final int TCircleProgressView_tcpv_border_width = 6;

    public static final int TCircleProgressView_tcpv_hint_background_color = 7;

    public static final int TCircleProgressView_tcpv_hint_semicircle_rate = 8;

    public static final int TCircleProgressView_tcpv_hint_show = 9;

    public static final int TCircleProgressView_tcpv_hint_text = 10;

    public static final int TCircleProgressView_tcpv_hint_text_color = 11;

    public static final int TCircleProgressView_tcpv_hint_text_padding = 12;

    public static final int TCircleProgressView_tcpv_hint_text_size = 13;

    public static final int TCircleProgressView_tcpv_start_angle = 14;

    public static final int TCircleProgressView_tcpv_total_progress = 15;

    /**
     * Attributes that can be used with a TCircleProgressView.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_animation_duration R.styleable.TCircleProgressView_tcpv_animation_duration}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_arc_background_color R.styleable.TCircleProgressView_tcpv_arc_background_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_arc_end_color R.styleable.TCircleProgressView_tcpv_arc_end_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_arc_start_color R.styleable.TCircleProgressView_tcpv_arc_start_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_background_color R.styleable.TCircleProgressView_tcpv_background_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_blank_angle R.styleable.TCircleProgressView_tcpv_blank_angle}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_border_width R.styleable.TCircleProgressView_tcpv_border_width}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_hint_background_color R.styleable.TCircleProgressView_tcpv_hint_background_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_hint_semicircle_rate R.styleable.TCircleProgressView_tcpv_hint_semicircle_rate}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_hint_show R.styleable.TCircleProgressView_tcpv_hint_show}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_hint_text R.styleable.TCircleProgressView_tcpv_hint_text}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_hint_text_color R.styleable.TCircleProgressView_tcpv_hint_text_color}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_hint_text_padding R.styleable.TCircleProgressView_tcpv_hint_text_padding}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_hint_text_size R.styleable.TCircleProgressView_tcpv_hint_text_size}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_start_angle R.styleable.TCircleProgressView_tcpv_start_angle}</code></td><td></td></tr>
     * <tr><td><code>{@link #TCircleProgressView_tcpv_total_progress R.styleable.TCircleProgressView_tcpv_total_progress}</code></td><td></td></tr>
     * </table>
     * @see #TCircleProgressView_tcpv_animation_duration
     * @see #TCircleProgressView_tcpv_arc_background_color
     * @see #TCircleProgressView_tcpv_arc_end_color
     * @see #TCircleProgressView_tcpv_arc_start_color
     * @see #TCircleProgressView_tcpv_background_color
     * @see #TCircleProgressView_tcpv_blank_angle
     * @see #TCircleProgressView_tcpv_border_width
     * @see #TCircleProgressView_tcpv_hint_background_color
     * @see #TCircleProgressView_tcpv_hint_semicircle_rate
     * @see #TCircleProgressView_tcpv_hint_show
     * @see #TCircleProgressView_tcpv_hint_text
     * @see #TCircleProgressView_tcpv_hint_text_color
     * @see #TCircleProgressView_tcpv_hint_text_padding
     * @see #TCircleProgressView_tcpv_hint_text_size
     * @see #TCircleProgressView_tcpv_start_angle
     * @see #TCircleProgressView_tcpv_total_progress
     */
    public static final int[] TCircleProgressView = {
            0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c,
            0x7f04028d, 0x7f04028e, 0x7f04028f, 0x7f040290,
            0x7f040291, 0x7f040292, 0x7f040293, 0x7f040294,
            0x7f040295, 0x7f040296, 0x7f040297, 0x7f040298
    };

    private styleable() {
    }
  }
}
