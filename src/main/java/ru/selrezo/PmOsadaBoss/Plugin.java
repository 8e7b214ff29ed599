/*
 * Enables the siege plug-in. It publishes itself as instance, writes the default config and opens
 * the reward pool through ItemConfiguration before calling ServerPlugin's onEnable, which
 * registers the two components. On disable the base class shuts down first and the pool connection
 * closes last.
 */
package ru.selrezo.PmOsadaBoss;

import java.sql.SQLException;
import java.util.List;

import ru.selrezo.PmOsadaBoss.commands.SiegaManageCommand;
import ru.selrezo.PmOsadaBoss.core.ItemConfiguration;
import ru.selrezo.PmOsadaBoss.events.PirateOrBossDieEvent;
import ru.selrezo.modulessystem.global.minecraft.ServerPlugin;

/**
 * The class the server enables; its callers read the enabled plug-in as Plugin.instance.
 */
public class Plugin extends ServerPlugin {

    public static Plugin instance;

    private final List<Object> components = List.of(new SiegaManageCommand(), new PirateOrBossDieEvent());

    @Override
    public List<Object> getComponents() {
        return components;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        try {
            ItemConfiguration.INSTANCE.openConnection(this);
        } catch (SQLException e) {
            // A pool that cannot be opened stops enabling here, before the base class registers
            // anything.
            throw new IllegalStateException("Can't open the reward pool", e);
        }
        super.onEnable();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        ItemConfiguration.INSTANCE.closeConnection();
    }
}
