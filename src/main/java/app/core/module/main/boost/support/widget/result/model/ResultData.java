package app.core.module.main.boost.support.widget.result.model;

/**
 * What the result card shows: its title and the cleaned size in the unit the figure showed.
 */
public class ResultData {
    public String title;
    public float size;
    public String unit;
}
