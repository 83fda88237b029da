// Stand-in for the host's API: the fullscreen map's button bar; keeps the buttons added.
package journeymap.api.v2.client.fullscreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class ThemeButtonDisplay {
    /** A button added by an addon; press() clicks it. */
    public static final class Button implements IThemeButton {
        private final String label;
        private final ResourceLocation icon;
        private final IThemeButton.Action action;
        private String[] tooltip = new String[0];

        Button(String label, ResourceLocation icon, IThemeButton.Action action) { this.label = label; this.icon = icon; this.action = action; }

        @Override public IThemeButton setTooltip(String... tooltip) { this.tooltip = tooltip.clone(); return this; }
        public String label() { return label; }
        public ResourceLocation icon() { return icon; }
        public String[] tooltip() { return tooltip.clone(); }
        public void press() { action.doAction(this); }
    }

    private final List<Button> buttons = new ArrayList<>();

    public IThemeButton addThemeButton(String label, ResourceLocation icon, IThemeButton.Action action) {
        Button button = new Button(label, icon, action);
        buttons.add(button);
        return button;
    }

    public List<Button> getButtons() { return Collections.unmodifiableList(buttons); }
}
