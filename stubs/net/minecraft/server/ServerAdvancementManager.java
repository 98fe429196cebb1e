// Stand-in for Minecraft's ServerAdvancementManager: reads advancements from the classpath
// (data/<namespace>/advancements/<path>.json); one that is not there is null, as in the game.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<Advancement>> loaded = new HashMap<>();

    public Advancement m_136041_(ResourceLocation id) {
        return this.loaded.computeIfAbsent(id, ServerAdvancementManager::read).orElse(null);
    }

    private static Optional<Advancement> read(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        if (stream == null) {
            return Optional.empty();
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the criterion names are read here; the game's advancement also holds parent,
            // display, rewards and requirements.
            return Optional.of(new Advancement(id, json.getAsJsonObject("criteria").keySet()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Could not read advancement " + id, e);
        }
    }
}
