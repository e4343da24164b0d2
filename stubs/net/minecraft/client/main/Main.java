// Stand-in for Minecraft's client start (net.minecraft.client.main.Main), not the real game: opens Mod Menu config screens as text.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

public class Main {
    /** Opens each mod's config screen in turn; stdin lines are "<entry number> <value>" or "save". */
    public static void main(String[] args) throws IOException {
        // Unlike Minecraft's client entry point, which reads launch options and starts the game,
        // this main ignores its arguments and only steps through Mod Menu screens via stdin.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            var factory = api.getModConfigScreenFactory();
            class_437 screen = factory == null ? null : factory.create(null);
            if (screen != null) edit(screen, in);
        }
    }

    private static void edit(class_437 screen, BufferedReader in) throws IOException {
        System.out.println(screen.render());
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("save")) {
                screen.save();
                return;
            }
            String[] parts = line.split("\\s+", 2);
            int n;
            try {
                n = Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (parts.length < 2 || n < 1) {
                System.out.println("Expected \"<entry number> <value>\" or \"save\"");
                continue;
            }
            String refused = screen.setValue(n, parts[1]);
            if (refused != null) System.out.println(refused);
            System.out.println(screen.render());
        }
    }
}
