package com.fenterex.lib.model.init;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Stands in for the game config asset, whose file name is hidden: installs a GameData holding the
 * given properties as the one that GameData.get returns, and removes it again.
 */
public class GameDataFixture {

    public static GameData install(String... keysAndValues) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        Constructor<GameData> constructor = GameData.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        GameData gameData = constructor.newInstance();
        // As GameData.get reads it: the channel defaults to "".
        gameData.setRefer("");
        Field field = GameData.class.getDeclaredField("properties");
        field.setAccessible(true);
        field.set(gameData, properties);
        set(gameData);
        return gameData;
    }

    public static void remove() throws Exception {
        set(null);
    }

    private static void set(GameData gameData) throws Exception {
        Field field = GameData.class.getDeclaredField("gameData");
        field.setAccessible(true);
        field.set(null, gameData);
    }
}
