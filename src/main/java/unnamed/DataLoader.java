/*
 * Loads game data from classpath resources into objects: a binary file of map models with their
 * events and sights, comma-separated integer lists, opponent records, and typed item tables. Each
 * text loader calls loadFile to fill the shared byte array, parses it character by character into
 * the shared StringBuffer, and clears both in its finally block. loadModels reads the binary
 * format in batches. Its first call must pass 0, and each later call continues from the returned
 * index using the DataInputStream kept in a static field. Errors are caught and printed, so
 * callers get null or a partly filled result rather than an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * All members are static and the constructor is private, so the loaders are used through the class
 * and share one set of parsing fields that each of them reassigns.
 */
public final class DataLoader {
    private static InputStream stream;
    /**
     * Holds the whole resource read by loadFile. Each loader sets it back to null in its finally
     * block, so it is valid only during a single load.
     */
    private static byte[] data;
    /**
     * Collects the characters of the current token in the text loaders. resetBuffer replaces it,
     * and the loaders drop it when they finish.
     */
    private static StringBuffer buffer;
    /**
     * byteStream and dataStream outlive a single loadModels call, so that a later batch resumes
     * where the previous one stopped. They are closed and cleared once every model has been read.
     */
    private static ByteArrayInputStream byteStream;
    private static DataInputStream dataStream;

    private DataLoader() {}

    /**
     * The stream is read to its end, as available() and a single read may give only part of a
     * resource. The path is resolved as an absolute classpath resource.
     */
    private static void loadFile(String name) throws IOException {
        stream = Class.class.getResourceAsStream(name);
        data = ResourceReader.readAll(stream);
        stream.close();
    }

    private static void resetBuffer() {
        // A new buffer is made instead of clearing the old one. Thirty is only the initial
        // capacity, and longer tokens grow it.
        buffer = new StringBuffer(30);
    }

    /**
     * Reads one event in a fixed binary order: group, id and type bytes, a UTF label, six longs,
     * six bytes, three ints, five byte-counted id lists, condition and grant, then two ints. On
     * any read failure the trace is printed and null is returned, and the stream is left at the
     * point where the failure happened.
     */
    private static MapEvent readEvent(DataInputStream in) {
        try {
            MapEvent event;

            // The group byte comes first in the stream, but it is stored on the event only after
            // the constructor, which takes just id and type.
            byte group = in.readByte();
            byte id = in.readByte();

            byte type = in.readByte();

            event = new MapEvent(id, type);

            event.label = in.readUTF();

            // Each pair is stored second value first. Each setter below takes it first value first.
            long endFlags = in.readLong();
            long startFlags = in.readLong();
            long forbiddenMask = in.readLong();
            long requiredMask = in.readLong();

            long declineEndFlags = in.readLong();
            long declineFlags = in.readLong();

            event.group = group;
            event.setStartEnd(startFlags, endFlags);
            event.setRange(requiredMask, forbiddenMask);
            event.setDeclineFlags(declineFlags, declineEndFlags);

            event.questKind = in.readByte();
            event.questId = in.readByte();
            event.questStage = in.readByte();
            event.noteId = in.readByte();

            event.textIndex = in.readByte();
            event.portraitId = in.readByte();

            event.gold = in.readInt();

            event.experience = in.readInt();
            event.opponentId = in.readInt();

            // Each list length is a single signed byte, so a list can carry at most 127 ids. Each
            // id is boxed as a Byte for the Vector.
            int count = in.readByte();
            for (int i = 0; i < count; i++) {
                event.itemIds.addElement(new Byte(in.readByte()));
            }
            count = in.readByte();
            for (int i = 0; i < count; i++) {
                event.timedItemIds.addElement(new Byte(in.readByte()));
            }
            count = in.readByte();
            for (int i = 0; i < count; i++) {
                event.armorIds.addElement(new Byte(in.readByte()));
            }
            count = in.readByte();
            for (int i = 0; i < count; i++) {
                event.weaponIds.addElement(new Byte(in.readByte()));
            }
            count = in.readByte();
            for (int i = 0; i < count; i++) {
                event.idolIds.addElement(new Byte(in.readByte()));
            }

            // The condition and the grant are each three bytes (kind, id, amount) followed by a flag.
            event.setCondition(in.readByte(), in.readByte(), in.readByte(), in.readBoolean());
            event.setGrant(in.readByte(), in.readByte(), in.readByte(), in.readBoolean());

            // goldRequired and goldChange end the record, so the next read starts the following
            // event or the caller's next field.
            event.goldRequired = in.readInt();

            event.goldChange = in.readInt();

            return event;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error reading Event");
            return null;
        }
    }

    /**
     * The layout is the id passed to the constructor, two longs for the seed masks (forbidden
     * then required), the name index, then an int count of events.
     */
    private static Sight readSight(DataInputStream in) {
        try {
            Sight sight = new Sight(in.readInt());

            long forbiddenMask = in.readLong();
            long requiredMask = in.readLong();
            // The masks are read forbidden first but passed required first.
            sight.setRange(requiredMask, forbiddenMask);

            sight.nameIndex = in.readInt();

            // Unlike the byte counts inside readEvent, the event count here is a full int. Each
            // event follows directly in the stream in readEvent's layout.
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                sight.add(readEvent(in));
            }

            return sight;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error reading Sight");
            return null;
        }
    }

    // Reads up to five models per call, starting at the given index; returns the index to continue from.
    public static int loadModels(int start, String filename) {
        // loaded starts at start and advances only after a model is fully read. If an exception
        // occurs, the return value is the index of the model that failed, and that model is
        // already in the array, partly filled.
        int loaded = start;
        try {
            // Only a call with start 0 opens the file and sizes the model array from the leading
            // int. Later calls ignore filename and keep reading the open stream, so batches must
            // be requested in order, using each returned index.
            if (loaded == 0) {
                DataLoader.loadFile(filename);
                DataLoader.resetBuffer();
                byteStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(byteStream);
                ResourceManager.models = new EntityData[dataStream.readInt()];
            }
            // Each pass reads at most five models, from start up to start + 4. For example, 12
            // models take calls with 0, 5 and 10, which return 5, 10 and 12.
            for (int i = start; (i < start + 5) && (i < ResourceManager.models.length); i++) {
                ResourceManager.models[i] = new EntityData();

                // Each model is stored as: label, three ints, seven int-counted int lists, the
                // routes, two counters, one skipped int, locationId, the action events and the
                // sights.
                ResourceManager.models[i].label = dataStream.readUTF();
                ResourceManager.models[i].counterA = dataStream.readInt();
                ResourceManager.models[i].x = dataStream.readInt();
                ResourceManager.models[i].y = dataStream.readInt();

                int count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].neighbourIds.addElement(new Integer(dataStream.readInt()));
                }
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].events.addElement(new Integer(dataStream.readInt()));
                }
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].effects.addElement(new Integer(dataStream.readInt()));
                }
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].states.addElement(new Integer(dataStream.readInt()));
                }
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].sounds.addElement(new Integer(dataStream.readInt()));
                }

                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].opponentIds.addElement(new Integer(dataStream.readInt()));
                }
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].battleMapIds.addElement(new Integer(dataStream.readInt()));
                }
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    // Each route starts with an int that is read and discarded. Then come targetId
                    // and a count of int pairs, each pair passed to add in stream order.
                    PairList list = new PairList();
                    dataStream.readInt();
                    list.targetId = dataStream.readInt();
                    int pairCount = dataStream.readInt();
                    for (int l = 0; l < pairCount; l++) {
                        list.add(dataStream.readInt(), dataStream.readInt());
                    }
                    ResourceManager.models[i].routes.addElement(list);
                }
                ResourceManager.models[i].counterB = dataStream.readInt();

                ResourceManager.models[i].counterC = dataStream.readInt();
                // This int is skipped to keep the field order. CounterC is read before it, and
                // locationId after it.
                dataStream.readInt();
                ResourceManager.models[i].locationId = dataStream.readInt();
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    // Actions and sights use the binary layouts of readEvent and readSight. Those
                    // return null on failure instead of throwing, so a bad record there does not
                    // stop this loop, and the null is added as an element.
                    ResourceManager.models[i].addAction(readEvent(dataStream));
                }
                count = dataStream.readInt();
                for (int j = 0; j < count; j++) {
                    ResourceManager.models[i].addPlace(readSight(dataStream));
                }

                loaded++;
            }
            // Resources are released only after the final batch. Earlier batches leave dataStream
            // open for the next call.
            if (loaded == ResourceManager.models.length) {
                dataStream.close();
                byteStream.close();
                dataStream = null;
                byteStream = null;
                buffer = null;
                data = null;
            }
        } catch (Exception e) {
            // After the message is printed, the batch stops, and the models read so far stay in
            // ResourceManager.models.
            System.out.println("FileRead.loadItems(): Error loading file " + filename);
        } finally {
            // Clearing data after every batch does not stop the next one, because byteStream still
            // holds the array it was built from.
            buffer = null;
            data = null;
        }
        return loaded;
    }


    /**
     * Parses a resource of comma-terminated integers into an array sized by the number of commas.
     * Newlines, tabs and carriage returns are dropped, so values can span lines; any other
     * character, spaces included, becomes part of the number. For example, "1,2,\n3," yields {1,
     * 2, 3}, and text after the final comma is ignored. If a value fails to parse, the error is
     * printed and the array is returned with its remaining slots still 0.
     */
    public static int[] loadIntList(String filename) {
        char next;
        int valueCount = 0;
        int index = 0;
        int[] values = null;
        try {

            loadFile(filename);
            resetBuffer();

            // Counting commas first fixes the array length before any value is parsed, so the
            // second pass writes exactly one slot per comma.
            for (int i = 0; i < data.length; i++) {
                switch (next = (char) data[i]) {
                    case ',':
                        valueCount++;
                        break;
                }
            }
            values = new int[valueCount];

            for (int i = 0; i < data.length; i++) {
                switch (next = (char) data[i]) {
                    case '\n':
                    case '\t':
                    case '\r':
                        break;
                    default:
                        if (next == ',') {
                            values[index] = Integer.parseInt(buffer.toString());
                            index++;
                            resetBuffer();
                        } else {
                            buffer.append(next);
                        }
                }
            }
        } catch (Exception e) {

            System.out.println("FileRead.loadMap(): Error loading file " + filename);

        } finally {

            if (buffer != null) {
                buffer = null;
            }

            data = null;
        }                           //end finally

        return values;
    }


    /**
     * Works like loadIntList but skips no whitespace: every byte other than a comma, line breaks
     * included, joins the current value. For "4,7,9," the result is {4, 7, 9}. For "4,\n7," the
     * second token is "\n7", so parseInt throws, and the array is returned holding 4 and then 0.
     */
    public static int[] loadMap(String filename) {
        char next;
        int valueCount = 0;
        int index = 0;
        int[] values = null;
        try {

            loadFile(filename);
            resetBuffer();

            for (int i = 0; i < data.length; i++) {
                next = (char) data[i];

                if (next == ',') {
                    valueCount++;
                    resetBuffer();
                } else {
                    buffer.append(next);
                }
            }
            values = new int[valueCount];
            resetBuffer();

            for (int i = 0; i < data.length; i++) {
                next = (char) data[i];

                if (next == ',') {

                    values[index] = Integer.parseInt(buffer.toString());
                    index++;

                    resetBuffer();

                } else {
                    buffer.append(next);
                }
            }
        } catch (Exception e) {

            System.out.println("FileRead.loadMap(): Error loading file " + filename);

        } finally {
            if (buffer != null) {
                buffer = null;
            }

            data = null;
        }                           //end finally

        return values;
    }




    /**
     * Scans a text file of opponent records for the one whose first field equals id, and builds a
     * Combatant from it. Records end with ';' and fields end with ','. Fields 15 to 18 are lists
     * whose values are separated by '_'. Line breaks, tabs and carriage returns are ignored. In
     * records that do not match, only field 0 is parsed.
     */
    public static Combatant loadOpponent(int id, String filename) {
        int index = 0;
        char next;
        boolean found = false;
        // Twenty slots cover fields 0 to 19. Only fields 0 to 18 feed the opponent.
        int[] fields = new int[20];
		// Collects the values of the list field being read. It is emptied after each list field is
		// handled, so values never carry into the next field.
		Vector listValues = new Vector();
        Combatant opponent = null;

        String name = "";
        try {

            loadFile(filename);
            resetBuffer();

            for (int i = 0; i < data.length; i++) {
                switch (next = (char) data[i]) {
                    case '\n':
                    case '\t':
                    case '\r':
                        break;
                    default:
                        if (next == ',') {
                            // Field 0 is parsed for every record so that its id can be compared.
                            // Once found is set, every later field of that record is parsed as
                            // well.
                            if (index == 0) {
                                fields[index] = Integer.parseInt(buffer.toString());
                                if (fields[index] == id) {
                                    found = true;
                                }
                            } else if (found && index < 15) {
                                fields[index] = Integer.parseInt(buffer.toString());
                            } else if (found && index >= 15) {
                                fields[index] = Integer.parseInt(buffer.toString());
								listValues.addElement(new Integer(fields[index]));
                                switch (index) {
                                    // Field 15 is the first list field, so the combatant is built
                                    // here from fields 0 to 14. Items from this field are then
                                    // added. Later list fields need opponent to exist already.
                                    case 15:
                                        // These statics are set as a side effect of loading, from
                                        // the model field 2 and the weapon field 3.
                                        GameCore.opponentModelId = fields[2];
                                        GameCore.opponentWeaponId = fields[3];
                                        opponent = new Combatant(fields[0], fields[2], fields[3], fields[1]);
										// Fields map as follows: 0 is the id, 1 is the last
										// constructor argument, 2 the model and 3 the weapon.
										// Field 4 becomes the fourth Stats argument and fields 5
										// to 10 its last six. Fields 11 and 12 are weapon and
										// armor ids, where -1 means none; 13 is turnCount and 14
										// is fury.
										opponent.stats = new Stats(name, 0, 0, fields[4], 0,
																  0, 0, 0, 0, -1, -1, -1,
																  0, 0, fields[5], fields[6], fields[7],
																  fields[8], fields[9], fields[10]);
                                        if (fields[11] != -1) {
											opponent.addWeapon(ResourceManager.getWeapon(fields[11]));
                                        }
                                        if (fields[12] != -1) {
											opponent.addArmor(ResourceManager.getArmor(fields[12]));
                                        }
										opponent.turnCount = fields[13];
										opponent.fury = fields[14];
										for (int j = 0; j < listValues.size(); j++) {
											if (((Integer) listValues.elementAt(j)).intValue() != -1) {
												opponent.addAttackSkill(ResourceManager.getAttackSkill(((Integer) listValues.elementAt(j)).intValue()));
											}
										}
                                        break;
                                    case 16:
										for (int j = 0; j < listValues.size(); j++) {
											if (((Integer) listValues.elementAt(j)).intValue() != -1) {
												opponent.addSpell(ResourceManager.getSpell(((Integer) listValues.elementAt(j)).intValue()));
											}
										}
                                        break;
                                    // Fields 17 and 18 both add items. They differ only in the
                                    // boolean passed to getItem.
                                    case 17:
										for (int j = 0; j < listValues.size(); j++) {
											if (((Integer) listValues.elementAt(j)).intValue() != -1) {
												opponent.addItem(ResourceManager.getItem(((Integer) listValues.elementAt(j)).intValue(), false));
											}
										}
                                        break;
                                    case 18:
										for (int j = 0; j < listValues.size(); j++) {
											if (((Integer) listValues.elementAt(j)).intValue() != -1) {
												opponent.addItem(ResourceManager.getItem(((Integer) listValues.elementAt(j)).intValue(), true));
											}
										}
                                        break;
                                    default:
                                }
								listValues.removeAllElements();
                            }
                            index++;
                            resetBuffer();
                        } else if (next == ';') {
                            if (found) {
								listValues.removeAllElements();
                                resetBuffer();
                                buffer = null;
                                data = null;
                                // The finally block still runs after this return and clears data
                                // and buffer.
                                return opponent;
                            } else {
                                resetBuffer();
                                index = 0;
                            }
                        } else if (next == '_') {
                            if (found) {
                                fields[index] = Integer.parseInt(buffer.toString());
								listValues.addElement(new Integer(fields[index]));
                            }
                            resetBuffer();
                        } else {
                            buffer.append(next);
                        }
                }
            }
        } catch (Exception e) {

            System.out.println("FileRead.loadOpponent(): Error loading file " + filename);

        } finally {

            if (buffer != null) {
                buffer = null;
            }

            data = null;
        }                           //end finally

        // If no record matches, or a parse error occurs, opponent is null or only partly filled.
        return opponent;
    }




    /**
     * The id selects both the source file and the element type: 1 AttackSkill, 2 Spell, 4 Weapon, 5
     * Armor, 6 and 7 Consumable, 8 Idol. For any other id no file is loaded, and the method
     * reports an error and returns null.
     */
    public static Item[] loadItemTypes(int id) {
        char next;
        // Twenty-seven slots match the widest layout, the attack skill, whose constructor reads
        // fields 0 to 26.
        int[] fields = new int[27];
        int entryCount = 0;
        int entry = 0;
        int field = 0;
        Item[] entries = null;
        try {
            switch (id) {
                case 1:
                    loadFile("/data/text/attack.txt");
                    break;
                case 8:
                    loadFile("/data/text/idols.txt");
                    break;
                case 2:
                    loadFile("/data/text/magic.txt");
                    break;
                case 4:
                    loadFile("/data/text/weapons.txt");
                    break;
                case 5:
                    loadFile("/data/text/armors.txt");
                    break;
                case 6:
                    loadFile("/data/text/items.txt");
                    break;
                case 7:
                    loadFile("/data/text/spells.txt");
                    break;
            }
            resetBuffer();

            // Entries are counted by ';' before parsing, so the typed array is sized before any
            // entry is built. Data after the last ';' is never turned into an entry.
            for (int i = 0; i < data.length; i++) {
                switch (next = (char) data[i]) {
                    case ';':
                        entryCount++;
                        break;
                }
            }
            // For every id that loads a file, this untyped array is replaced below by an array of
            // the matching subclass, and each element is then created with that same class.
            entries = new Item[entryCount];

            switch (id) {
                case 1:
                    entries = new AttackSkill[entryCount];
                    break;
                case 2:
                    entries = new Spell[entryCount];
                    break;
                case 4:
                    entries = new Weapon[entryCount];
                    break;
                case 5:
                    entries = new Armor[entryCount];
                    break;
                // Ids 6 and 7 both give Consumable arrays. In the loop below, id 6 passes an extra
                // trailing 0 that id 7 omits, and the two read names from different offsets.
                case 6:
                    entries = new Consumable[entryCount];
                    break;
                case 8:
                    entries = new Idol[entryCount];
                    break;
                case 7:
                    entries = new Consumable[entryCount];
                    break;
                default:
                    break;
            }

            field = 0;
            entry = 0;

            for (int i = 0; i < data.length; i++) {
                switch (next = (char) data[i]) {
                    case '\n':
                    case '\t':
                    case '\r':
                        break;
                    default:
                        // Fields inside an entry are separated by commas. The last field ends at
                        // ';' and is parsed there, so fields[field] holds it for the constructor
                        // call.
                        if (next == ',') {
                            fields[field] = Integer.parseInt(buffer.toString());
                            field++;
                            resetBuffer();
                        } else if (next == ';') {
                            //finished reading one item group
                            fields[field] = Integer.parseInt(buffer.toString());
                            // The entry layouts differ in length: the last field read is 26 for
                            // attack skills, 25 for spells, 12 for idols, 15 for armor and
                            // weapons, and 13 for both consumable kinds. A 0 or 1 field becomes a
                            // boolean by comparing it with 1.
                            switch (id) {
                                case 1:
                                    // Display names come from itemsStrings, with a fixed offset per
                                    // type added to the entry's id in fields[0]. For example, attack skill
                                    // 2 uses string 32.
                                    entries[entry++] = new AttackSkill(fields[0],
                                            GameCore.itemsStrings.getString(30 + fields[0]),
                                            "Description",
                                            fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                                            fields[7], fields[8], fields[9], fields[10], fields[11],
                                            fields[12], fields[13], fields[14], fields[15], fields[16],
                                            fields[17], fields[18] == 1, fields[19] == 1,
                                            fields[20] == 1, fields[21], fields[22], fields[23],
                                            fields[24], fields[25], fields[26]);
                                    break;
                                // The name offsets are armor 0, idol 66, id 6 consumables 85,
                                // spells 117, id 7 consumables 141 and weapons 153. For example,
                                // weapon 2 uses string 155.
                                case 2:
                                    entries[entry++] = new Spell(fields[0],
                                            GameCore.itemsStrings.getString(117 + fields[0]),
                                            "Description",
                                            fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                                            fields[7], fields[8], fields[9], fields[10], fields[11],
                                            fields[12], fields[13], fields[14], fields[15] == 1,
                                            fields[16] == 1, fields[17], fields[18], fields[19],
                                            fields[20], fields[21], fields[22], fields[23], fields[24],
                                            fields[25]);
                                    break;
                                case 8:
                                    entries[entry++] = new Idol(fields[0],
                                            GameCore.itemsStrings.getString(66 + fields[0]),
                                            "Description",
                                            fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                                            fields[7], fields[8], fields[9], fields[10], fields[11],
                                            fields[12] == 1);
                                    break;
                                case 5:
                                    // Armor's last field is cast to byte, so only its low eight
                                    // bits reach the constructor. For example, 300 becomes 44.
                                    entries[entry++] = new Armor(fields[0],
                                            GameCore.itemsStrings.getString(0 + fields[0]),
                                            "Description",
                                            fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                                            fields[7], fields[8], fields[9], fields[10], fields[11],
                                            fields[12], fields[13], fields[14] == 1, (byte) fields[15]);
                                    break;
                                case 6:
                                    entries[entry++] = new Consumable(fields[0],
                                            GameCore.itemsStrings.getString(85 + fields[0]),
                                            "Description",
                                            fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                                            fields[7], fields[8], fields[9], fields[10], fields[11],
                                            fields[12], fields[13], 0);
                                    break;
                                case 4:
                                    entries[entry++] = new Weapon(fields[0],
                                            GameCore.itemsStrings.getString(153 + fields[0]),
                                            "Description",
                                            fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                                            fields[7], fields[8], fields[9], fields[10], fields[11],
                                            fields[12], fields[13], fields[14] == 1, fields[15]);
                                    break;
                                case 7:
                                    entries[entry++] = new Consumable(fields[0],
                                            GameCore.itemsStrings.getString(141 + fields[0]),
                                            "Description",
                                            fields[1], fields[2], fields[3], fields[4], fields[5], fields[6],
                                            fields[7], fields[8], fields[9], fields[10], fields[11],
                                            fields[12], fields[13]);
                                    break;
                            }
                            resetBuffer();
                            // The field index restarts for each entry. Entries with fewer fields
                            // reuse values left in fields from the previous entry.
                            field = 0;
                        } else {
                            buffer.append(next);
                        }
                }
            }
        } catch (Exception e) {

            // After an error, entries keeps the elements built so far, with null in the remaining
            // slots. It is null only when the failure comes before the array is created, as with
            // an unknown id.
            System.out.println("FileRead.loadItems(): Error loading file of type " + id);

        } finally {

            if (buffer != null) {
                buffer = null;
            }

            data = null;
        }                           //end finally

        return entries;
    }

}
