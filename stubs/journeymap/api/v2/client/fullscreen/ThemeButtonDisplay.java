// Stand-in for the host's API: the fullscreen map's button bar; keeps the buttons added.
package journeymap.api.v2.client.fullscreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class ThemeButtonDisplay {
    /** A button added by an addon; press() clicks it. Label, icon and tooltip are only drawn. */
    public record Button(IThemeButton.Action action) implements IThemeButton {
        @Override public IThemeButton setTooltip(String... tooltip) { return this; }
        public void press() { action.doAction(this); }
    }

    private final List<Button> buttons = new ArrayList<>();

    public IThemeButton addThemeButton(String label, ResourceLocation icon, IThemeButton.Action action) {
        Button button = new Button(action);
        buttons.add(button);
        return button;
    }

    public List<Button> getButtons() { return Collections.unmodifiableList(buttons); }
}
