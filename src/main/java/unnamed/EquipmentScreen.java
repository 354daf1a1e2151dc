package unnamed;

/**
 * Equipment and inventory screen (state 3). LEFT/RIGHT switch the category (weapons, armour,
 * items, idols, attack skills, magic), UP/DOWN select, FIRE equips or removes the entry (an item
 * is used on the player), the left soft key shows its description, the right one goes back to
 * the map.
 */
public final class EquipmentScreen extends Scene
{
    private ShopStrings texts;
    private LanguageStrings descriptions;
    private Widget list;
    private MessageBox2 infoBox;
    private String[] commands;
    private int category;
    private int titleTop;

    /**
     * The category opened first is the first one the map found (weapons, armour, items, idols).
     */
    public final int load() {
        this.texts = new ShopStrings();
        this.descriptions = new LanguageStrings();
        HudRenderer.loadStatusImages();
        // titleTop leaves one row and two spacings under panelTop; the list starts one text line
        // and two spacings below it.
        this.titleTop = HudRenderer.panelTop + HudRenderer.rowHeight + HudRenderer.rowSpacing * 2;
        // Each list row is as tall as the skill icon sheet.
        this.list = new Widget(this.titleTop + TextWriter.getLineHeight() + HudRenderer.rowSpacing * 2, HudRenderer.leftEdge, GameCore.screenHeight - HudRenderer.panelTop - HudRenderer.rowHeight - 4 * HudRenderer.rowSpacing, GameCore.screenWidth - HudRenderer.leftEdge, ResourceManager.getSkillIcons().getHeight(), false);
        this.commands = new String[3];
        this.commands[0] = this.texts.getString(9);
        this.commands[2] = this.texts.getString(15);
        // If the map found none of the four, category keeps its current value.
        if (GameCore.hasWeapons) {
            this.category = 0;
        } else if (GameCore.hasArmors) {
            this.category = 1;
        } else if (GameCore.hasItems) {
            this.category = 2;
        } else if (GameCore.hasIdols) {
            this.category = 3;
        }
        fillList(false);
        // Music starts only when musicVolume is not 4 and no MIDI is already playing, so
        // re-entering the screen does not restart a running track.
        if (GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(17);
        }
        return 0;
    }

    public final void unload() {
        this.texts.release();
        this.texts = null;
        this.descriptions.clear();
        this.descriptions = null;
        this.list.release();
        this.list = null;
        if (this.infoBox != null) {
            this.infoBox.clear();
        }
        this.infoBox = null;
        this.commands = null;
    }

    private void fillList(boolean keepSelection) {
        Combatant player = GameCore.player;
        Object[] entries = null;
        // The cases follow the category order that LEFT/RIGHT cycle through, 0 to 5.
        switch (this.category) {
            case 0:
                entries = player.weapons;
                break;
            case 1:
                entries = player.armors;
                break;
            case 2:
                entries = player.items;
                break;
            case 3:
                entries = player.idols;
                break;
            case 4:
                entries = player.attackSkills;
                break;
            case 5:
                entries = player.spells;
                break;
        }
        this.list.setItems(entries, keepSelection);
        updateCommand();
    }

    private void updateCommand() {
        Item entry = (Item)this.list.getSelected();
        // Cleared first, so an empty list shows no centre command.
        this.commands[1] = "";
        if (entry == null) {
            return;
        }
        switch (entry.type) {
            case 0:
                // Text 7 when the entry is already worn or switched on, 6 when not. Consumables
                // always use 8.
                this.commands[1] = this.texts.getString(((Weapon)entry).equipped ? 7 : 6);
                break;
            case 1:
                this.commands[1] = this.texts.getString(((Armor)entry).applied ? 7 : 6);
                break;
            case 2:
                this.commands[1] = this.texts.getString(8);
                break;
            case 3:
                this.commands[1] = this.texts.getString(((AttackSkill)entry).equipped ? 7 : 6);
                break;
            case 4:
                this.commands[1] = this.texts.getString(((Spell)entry).equipped ? 7 : 6);
                break;
        }
    }

    private void showMessage(String text) {
        this.infoBox = new MessageBox2(0, HudRenderer.leftEdge, 0, GameCore.screenWidth - HudRenderer.leftEdge, text);
        // The box starts at the list's top and is cut at the list's bottom. Longer text is
        // scrolled with UP/DOWN.
        this.infoBox.setBounds(this.list.top, HudRenderer.leftEdge, Math.min(this.list.bottom, this.list.top + this.infoBox.getContentHeight()), GameCore.screenWidth - HudRenderer.leftEdge);
    }

    /**
     * One weapon is worn at a time and one armour per slot type; attack skills and magic are
     * switched on only when their requirements hold. A consumable is used on the player as in
     * battle without a target, so only entries without a range or timer qualify.
     */
    private void useSelected() {
        Item entry = (Item)this.list.getSelected();
        Combatant player = GameCore.player;
        if (entry == null) {
            return;
        }
        switch (entry.type) {
            case 0: {
                Weapon weapon = (Weapon)entry;
                if (weapon.equipped) {
                    weapon.remove(player);
                } else if (weapon.meetsRequirements(player)) {
                    // Worn weapons are removed before apply, so the loop cannot take off the
                    // weapon just applied.
                    for (int i = 0; i < player.weapons.length; ++i) {
                        if (player.weapons[i].equipped) {
                            player.weapons[i].remove(player);
                        }
                    }
                    weapon.apply(player);
                } else {
                    showMessage(this.texts.getString(10));
                }
                break;
            }
            case 1: {
                Armor armour = (Armor)entry;
                if (armour.applied) {
                    armour.unequip(player);
                } else if (armour.canEquip(player)) {
                    for (int i = 0; i < player.armors.length; ++i) {
                        // Only armour of the same slotType is taken off; other slots stay worn.
                        if (player.armors[i].applied && player.armors[i].slotType == armour.slotType) {
                            player.armors[i].unequip(player);
                        }
                    }
                    armour.equip(player);
                } else {
                    showMessage(this.texts.getString(10));
                }
                break;
            }
            case 2: {
                Consumable item = (Consumable)entry;
                // Without hasTiming, bonuses, stun and timers are all 0. The damage checks keep
                // calcDamage out of its transfer branches, which meets its rule for a null target.
                if (item.active && !item.hasTiming && item.hpDamage <= 0 && item.mpDamage <= 0 && item.spDamage <= 0) {
                    // With a null target, calcDamage applies the player's pending changes at once.
                    item.calcDamage(player, null, 0);
                    // The last unit removes the entry rather than leaving it at quantity 0.
                    if (item.quantity > 1) {
                        item.consume();
                    } else {
                        // hasTiming is always false at this point.
                        player.removeItem(item.id, item.hasTiming);
                    }
                } else {
                    showMessage(this.texts.getString(11));
                }
                break;
            }
            case 3: {
                AttackSkill attack = (AttackSkill)entry;
                if (attack.equipped) {
                    attack.unequip();
                } else if (attack.meetsRequirements(player)) {
                    attack.equip();
                } else {
                    showMessage(this.texts.getString(10));
                }
                break;
            }
            case 4: {
                Spell magic = (Spell)entry;
                if (magic.equipped) {
                    magic.unequip();
                } else if (magic.canBeUsedBy(player)) {
                    magic.equip();
                } else {
                    showMessage(this.texts.getString(10));
                }
                break;
            }
        }
        // Refilled with the selection kept, so the command label shows the new state.
        fillList(true);
    }

    private void describeSelected() {
        Item entry = (Item)this.list.getSelected();
        if (entry == null) {
            return;
        }
        switch (entry.type) {
            case 3:
                // Skills and spells build their own header, so the name is not prepended.
                showMessage(((AttackSkill)entry).describe("", this.descriptions));
                break;
            case 4:
                showMessage(((Spell)entry).describe("", this.descriptions));
                break;
            default:
                showMessage(entry.name + "\n" + entry.describe(this.descriptions));
                break;
        }
    }

    public final void onKeyDown(int key) {
        // An open box takes every key: UP/DOWN scroll it, FIRE or either soft key closes it, and
        // nothing reaches the list.
        if (this.infoBox != null) {
            switch (key) {
                case 32768:
                    this.infoBox.scrollUp();
                    break;
                case 65536:
                    this.infoBox.scrollDown();
                    break;
                case 4096:
                case 131072:
                case 262144:
                    this.infoBox.clear();
                    this.infoBox = null;
                    break;
            }
            return;
        }
        switch (key) {
            case 8192:
                // Adding 5 modulo 6 steps back one category without going negative: 0 becomes 5.
                this.category = (this.category + 5) % 6;
                fillList(false);
                break;
            case 16384:
                this.category = (this.category + 1) % 6;
                fillList(false);
                break;
            case 32768:
                this.list.selectPrevious();
                updateCommand();
                break;
            case 65536:
                this.list.selectNext();
                updateCommand();
                break;
            case 4096:
                useSelected();
                break;
            case 131072:
                describeSelected();
                break;
            case 262144:
                GameCore.gameController.setState(4);
                break;
        }
    }

    public final void onKeyUp(int key) {
    }

    public final void onPauseChange(long time) {
        // Event 2 restarts the music under the same conditions as load.
        if (time == 2L && GameCore.musicVolume != 4 && GameCore.soundPlayer != null && !GameCore.soundPlayer.isMidiPlaying()) {
            GameCore.soundPlayer.playMidi(17);
        }
    }

    public final void update() {
    }

    public final void drawInterface() {
        HudRenderer.drawMenuBorder(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
        HudRenderer.drawStatusBars(false);
        TextWriter.setCurrent(0);
        TextWriter.drawAligned(this.texts.getString(this.category), GameCore.screenWidth / 2, this.titleTop, 8);
        HudRenderer.drawHorizontalArrows(HudRenderer.leftEdge, this.titleTop, (super.heldKeys & 0x2000) != 0, (super.heldKeys & 0x4000) != 0);
        // The box replaces the list while it is open.
        if (this.infoBox != null) {
            this.infoBox.render(GameCore.graphics, (int)super.delta);
        } else {
            this.list.paint(GameCore.graphics, (int)super.delta);
        }
        HudRenderer.drawCommandButtons(this.commands, (super.heldKeys & 0x20000) != 0, (super.heldKeys & 0x1000) != 0, (super.heldKeys & 0x40000) != 0);
    }

    public final void drawScene() {
        HudRenderer.drawMenuBackground(GameCore.graphics, GameCore.screenWidth, GameCore.screenHeight);
    }
}
