// Stand-in for Forge's mod loader: the loader's part of starting a game, written once for the start
// and the tests. It constructs each @Mod class with a fresh mod event bus on the chosen dist,
// subscribes the mod's @Mod.EventBusSubscriber classes, then posts the registry, attribute and (on the
// client) layer and renderer events, and builds the registered renderers.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static Dist dist = Dist.CLIENT;

    public final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new HashMap<>();
    public final Map<ModelLayerLocation, Supplier<LayerDefinition>> layerDefinitions = new HashMap<>();
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final List<EventBus> modBuses = new ArrayList<>();

    private ModLoader() {
    }

    public static Dist dist() {
        return dist;
    }

    /** Starts a fresh game on that dist with these @Mod classes loaded. */
    public static ModLoader load(Dist chosenDist, Class<?>... modClasses) {
        dist = chosenDist;
        ((EventBus) MinecraftForge.EVENT_BUS).clear();
        Set<String> modIds = new HashSet<>();
        for (Class<?> modClass : modClasses) {
            modIds.add(modClass.getAnnotation(Mod.class).value());
        }
        ModList.set(modIds);

        ModLoader loader = new ModLoader();
        for (Class<?> modClass : modClasses) {
            EventBus modBus = new EventBus();
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            try {
                modClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + modClass.getName(), e);
            } finally {
                FMLJavaModLoadingContext.set(null);
            }
            subscribeEventBusSubscribers(modClass, modBus);
            loader.modBuses.add(modBus);
        }

        // One RegisterEvent goes to every mod, whereas Forge posts one for each registry.
        loader.postToMods(new RegisterEvent());
        loader.postToMods(new EntityAttributeCreationEvent());
        if (dist == Dist.CLIENT) {
            loader.postToMods(new EntityRenderersEvent.RegisterLayerDefinitions(loader.layerDefinitions));
            loader.postToMods(new EntityRenderersEvent.RegisterRenderers(loader.rendererProviders));
            // Renderers are built at once from the registered layers, whereas the game builds them
            // when resources load.
            Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
            loader.layerDefinitions.forEach((location, definition) -> layers.put(location, definition.get()));
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers);
            loader.rendererProviders.forEach((type, provider) -> loader.renderers.put(type, provider.create(context)));
        }
        return loader;
    }

    private void postToMods(Event event) {
        for (EventBus modBus : this.modBuses) {
            modBus.post(event);
        }
    }

    /** Finds the classes of the mod's package on the classpath that carry @Mod.EventBusSubscriber. */
    private static void subscribeEventBusSubscribers(Class<?> modClass, EventBus modBus) {
        String modId = modClass.getAnnotation(Mod.class).value();
        String packageName = modClass.getPackageName();
        try {
            for (URL root : Collections.list(modClass.getClassLoader().getResources(packageName.replace('.', '/')))) {
                // Only directories are scanned, so subscriber classes inside jars are not found,
                // unlike Forge, which takes them from its scan of the mod files.
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                Path directory = Paths.get(root.toURI());
                try (Stream<Path> files = Files.walk(directory)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                        String relative = directory.relativize(file).toString();
                        String className = packageName + "." + relative.substring(0, relative.length() - 6).replace(file.getFileSystem().getSeparator(), ".");
                        Class<?> type = Class.forName(className, false, modClass.getClassLoader());
                        Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                        if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                            (subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE ? MinecraftForge.EVENT_BUS : modBus).register(type);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not scan mod " + modId, e);
        }
    }
}
