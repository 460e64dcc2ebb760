/*
 * Connects the networking model classes to Gson. Once Factory is registered with a Gson instance,
 * it answers each adapter request by comparing the requested raw class with a fixed set of model
 * classes. On a match it returns a small adapter; otherwise it returns null so Gson tries its
 * other factories. Each adapter keeps the Gson that created it, sends write to ModelParser.write
 * and read to the matching ModelParser read method, and passes that Gson along. The static write,
 * read, writeList and readList helpers also look adapters up through a Gson, so with Factory
 * registered a model class resolves to one of these adapters.
 */
package com.valrebex.stag.generated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This class contains utility methods for writing and reading model objects. It is used by the
 * generated TypeAdapters.
 * <p>
 * The methods in this class use the {@link Gson} instance to get
 * references to other TypeAdapters.
 */
public final class Stag {

    // write(JsonWriter, T) on the type adapter for the given class

    static <T> void write(Gson gson, Class<T> clazz, JsonWriter writer, T data)
            throws IOException {

        // getAdapter goes through the factories registered on this Gson and its adapter cache.
        // When Factory is registered and clazz is one of its listed model classes, the result is
        // one of the adapters declared below.
        TypeAdapter<T> typeAdapter = gson.getAdapter(clazz);
        // data is passed on unchanged with no null check, so a null value is handled by whatever
        // adapter the lookup returned.
        typeAdapter.write(writer, data);
    }

    // T read(JsonReader) on the type adapter for the given class

    static <T> T read(Gson gson, Class<T> clazz, JsonReader reader)
            throws IOException {

        // The adapter is looked up on every call rather than stored, so these helpers keep no
        // state of their own and follow whatever registrations the given Gson has.
        TypeAdapter<T> typeAdapter = gson.getAdapter(clazz);
        // The reader must sit at the start of a value of clazz. Under the TypeAdapter contract,
        // read consumes that one value and leaves the reader at the token after it.
        return typeAdapter.read(reader);
    }

    /**
     * Writes the items as consecutive values and never calls beginArray or endArray, so the caller
     * must open the JSON array before and close it after. For a list [a, b] the array holds a then
     * b, in list order. An empty list writes nothing, which gives [] once the caller closes the
     * array. A null list throws NullPointerException at the for-each loop.
     */
    static <T> void writeList(Gson gson, Class<T> clazz, JsonWriter writer,
                              ArrayList<T> items)
            throws IOException {

        // One lookup before the loop serves every item, instead of one lookup per element as
        // repeated calls to write would need.
        TypeAdapter<T> typeAdapter = gson.getAdapter(clazz);
        for (T item : items) {
            // Every element goes through the adapter for clazz, not the adapter for its runtime
            // class, so an instance of a subclass is written as clazz.
            typeAdapter.write(writer, item);
        }
    }

    /**
     * Counterpart of writeList. The caller must call beginArray first and endArray after this
     * returns, because the loop stops as soon as hasNext reports the end of the enclosing array.
     * For [x, y] the loop runs twice and returns a two-element list in document order. For []
     * hasNext is false at once and an empty list comes back.
     */
    static <T> ArrayList<T> readList(Gson gson, Class<T> clazz, JsonReader reader)
            throws IOException {

        // A new list is built on every call, so the caller owns the result and may change it
        // freely.
        ArrayList<T> list = new ArrayList<T>();
        TypeAdapter<T> typeAdapter = gson.getAdapter(clazz);
        // hasNext only peeks and consumes nothing, so each read must consume one whole element or
        // the loop would not move forward.
        while (reader.hasNext()) {
            // If an element fails to parse, the exception propagates and the partly filled list is
            // discarded.
            list.add(typeAdapter.read(reader));
        }
        // Returned after the loop, with the reader positioned at the end of the array, ready for
        // the caller's endArray.
        return list;
    }

    /**
     * Register with GsonBuilder.registerTypeAdapterFactory to send the model classes below to
     * their adapters. Gson calls create for each type it needs an adapter for and uses the first
     * non-null answer among its factories.
     */
    public static class Factory implements TypeAdapterFactory {
        /**
         * Each call builds a new adapter. Gson caches the adapter it obtains for a type, so create
         * normally runs once per type for each Gson instance.
         */
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // The raw type drops generic arguments. A request for List<Listing> has raw type List
            // and so matches nothing here; Gson's collection adapter then asks for Listing on its
            // own and reaches that branch.
            Class<? super T> rawType = type.getRawType();
            // Classes are compared by identity with ==, so only the exact listed class matches; a
            // subclass of a listed class falls through to null. The unchecked cast below is not
            // checked at runtime because of erasure. It holds only because the raw type was just
            // matched to the adapter's class.
            if (rawType == com.valrebex.networking.model.Resource.class) {
                // The adapter receives the Gson that is asking for it, so ModelParser works with
                // that same configuration.
                return (TypeAdapter<T>) new ResourceAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Component.class) {
                return (TypeAdapter<T>) new ComponentAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Origin.class) {
                return (TypeAdapter<T>) new OriginAdapter(gson);
            }
            // A class from the support subpackage is matched by its full name, exactly like the
            // top-level model classes; the package makes no difference to dispatch.
            if (rawType == com.valrebex.networking.model.support.State.class) {
                return (TypeAdapter<T>) new StateAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Segment.class) {
                return (TypeAdapter<T>) new SegmentAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Reference.class) {
                return (TypeAdapter<T>) new ReferenceAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Option.class) {
                return (TypeAdapter<T>) new OptionAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Feature.class) {
                return (TypeAdapter<T>) new FeatureAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Attribute.class) {
                return (TypeAdapter<T>) new AttributeAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Mark.class) {
                return (TypeAdapter<T>) new MarkAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Details.class) {
                return (TypeAdapter<T>) new DetailsAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Payload.class) {
                return (TypeAdapter<T>) new PayloadAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Block.class) {
                return (TypeAdapter<T>) new BlockAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.support.Phase.class) {
                return (TypeAdapter<T>) new PhaseAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Element.class) {
                return (TypeAdapter<T>) new ElementAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Summary.class) {
                return (TypeAdapter<T>) new SummaryAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Listing.class) {
                return (TypeAdapter<T>) new ListingAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Unit.class) {
                return (TypeAdapter<T>) new UnitAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Section.class) {
                return (TypeAdapter<T>) new SectionAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Bundle.class) {
                return (TypeAdapter<T>) new BundleAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Entry.class) {
                return (TypeAdapter<T>) new EntryAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Source.class) {
                return (TypeAdapter<T>) new SourceAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Asset.class) {
                return (TypeAdapter<T>) new AssetAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Link.class) {
                return (TypeAdapter<T>) new LinkAdapter(gson);
            }
            // A class from the common subpackage is dispatched the same way. The fully qualified
            // name fixes which of any same-named classes is meant.
            if (rawType == com.valrebex.networking.model.common.Tag.class) {
                return (TypeAdapter<T>) new TagAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Label.class) {
                return (TypeAdapter<T>) new LabelAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Piece.class) {
                return (TypeAdapter<T>) new PieceAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Descriptor.class) {
                return (TypeAdapter<T>) new DescriptorAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Note.class) {
                return (TypeAdapter<T>) new NoteAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Container.class) {
                return (TypeAdapter<T>) new ContainerAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Setting.class) {
                return (TypeAdapter<T>) new SettingAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.common.Badge.class) {
                return (TypeAdapter<T>) new BadgeAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Target.class) {
                return (TypeAdapter<T>) new TargetAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Archive.class) {
                return (TypeAdapter<T>) new ArchiveAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.support.Context.class) {
                return (TypeAdapter<T>) new ContextAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Document.class) {
                return (TypeAdapter<T>) new DocumentAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Choice.class) {
                return (TypeAdapter<T>) new ChoiceAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.support.Scope.class) {
                return (TypeAdapter<T>) new ScopeAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.support.Stage.class) {
                return (TypeAdapter<T>) new StageAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Catalog.class) {
                return (TypeAdapter<T>) new CatalogAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Part.class) {
                return (TypeAdapter<T>) new PartAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Measure.class) {
                return (TypeAdapter<T>) new MeasureAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Fragment.class) {
                return (TypeAdapter<T>) new FragmentAdapter(gson);
            }
            // Catalog.Page is a nested class with its own Class object, distinct from Catalog.
            // Catalog and its Page therefore need separate checks and separate adapters.
            if (rawType == com.valrebex.networking.model.Catalog.Page.class) {
                return (TypeAdapter<T>) new CatalogPageAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.common.Flag.class) {
                return (TypeAdapter<T>) new FlagAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Snapshot.class) {
                return (TypeAdapter<T>) new SnapshotAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Status.class) {
                return (TypeAdapter<T>) new StatusAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.Property.class) {
                return (TypeAdapter<T>) new PropertyAdapter(gson);
            }
            if (rawType == com.valrebex.networking.model.common.Marker.class) {
                return (TypeAdapter<T>) new MarkerAdapter(gson);
            }
            // The order of the checks does not change the result, because a raw class can equal at
            // most one listed class. It only sets how many comparisons run before a match; Item is
            // checked last.
            if (rawType == com.valrebex.networking.model.Item.class) {
                return (TypeAdapter<T>) new ItemAdapter(gson);
            }
            // Returning null tells Gson this factory does not handle the type, so Gson moves on to
            // its other factories, such as its built-in collection or reflective adapters.
            return null;
        }

    }

    /**
     * Adapter for Item, created by Factory only when the requested raw class is exactly Item. As a
     * static nested class it holds no reference to an enclosing instance; its only state is the
     * Gson it was built with.
     */
    static class ItemAdapter extends TypeAdapter<com.valrebex.networking.model.Item> {
        /**
         * Final and set once in the constructor, so the adapter stays tied to the Gson that
         * created it. Its only use is to be handed to ModelParser on every call.
         */
        private final Gson gson;

        /**
         * The constructor is public, but the class is package-private, so only code in this
         * package can name it.
         */
        public ItemAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Item data) throws IOException {
            // The ModelParser.write call is bound at compile time from data's declared type Item,
            // not from its runtime class.
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Item read(JsonReader reader) throws IOException {
            // Gson expects this call to consume exactly one JSON value from reader; whatever
            // readItem returns is handed back to Gson unchanged.
            return ModelParser.readItem(gson, reader);
        }
    }

    /**
     * Handles only common.Marker exactly; a subclass of Marker would not reach this adapter
     * through Factory's identity check.
     */
    static class MarkerAdapter extends TypeAdapter<com.valrebex.networking.model.common.Marker> {
        private final Gson gson;

        public MarkerAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.common.Marker data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.common.Marker read(JsonReader reader) throws IOException {
            // readMarker receives the same Gson this adapter was created with, keeping ModelParser
            // on the configuration that asked for the adapter.
            return ModelParser.readMarker(gson, reader);
        }
    }

    /**
     * Property adapter. It holds nothing but gson, so the one instance Gson caches can serve every
     * Property value Gson processes.
     */
    static class PropertyAdapter extends TypeAdapter<com.valrebex.networking.model.Property> {
        private final Gson gson;

        public PropertyAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Property data) throws IOException {
            // The write overload is chosen from the declared parameter type Property.
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Property read(JsonReader reader) throws IOException {
            return ModelParser.readProperty(gson, reader);
        }
    }

    /**
     * Status adapter, returned by Factory's Status check. Both directions go straight to
     * ModelParser, with no buffering or conversion in this class.
     */
    static class StatusAdapter extends TypeAdapter<com.valrebex.networking.model.Status> {
        private final Gson gson;

        public StatusAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Status data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Status read(JsonReader reader) throws IOException {
            // A failure inside readStatus comes out of this read unchanged, either as the declared
            // IOException or as any unchecked exception it throws.
            return ModelParser.readStatus(gson, reader);
        }
    }

    /**
     * Snapshot adapter. A TypeAdapter subclass must implement these two abstract methods, and here
     * each is a single delegation.
     */
    static class SnapshotAdapter extends TypeAdapter<com.valrebex.networking.model.Snapshot> {
        private final Gson gson;

        public SnapshotAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Snapshot data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Snapshot read(JsonReader reader) throws IOException {
            // The reader is passed on without being advanced first, so readSnapshot starts at
            // whatever token Gson or the enclosing reader code left current.
            return ModelParser.readSnapshot(gson, reader);
        }
    }

    /**
     * Adapter for common.Flag. Dispatch depends on the full Class, so only Flag from that
     * subpackage reaches it.
     */
    static class FlagAdapter extends TypeAdapter<com.valrebex.networking.model.common.Flag> {
        private final Gson gson;

        public FlagAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.common.Flag data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.common.Flag read(JsonReader reader) throws IOException {
            return ModelParser.readFlag(gson, reader);
        }
    }

    /**
     * Adapter for the nested class Catalog.Page. Its name joins the outer and inner simple names,
     * and its read side calls readCatalogPage.
     */
    static class CatalogPageAdapter extends TypeAdapter<com.valrebex.networking.model.Catalog.Page> {
        private final Gson gson;

        public CatalogPageAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Catalog.Page data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Catalog.Page read(JsonReader reader) throws IOException {
            // readCatalogPage, not readCatalog, handles this type; CatalogAdapter below handles
            // the enclosing class.
            return ModelParser.readCatalogPage(gson, reader);
        }
    }

    /**
     * Fragment adapter. The constructor only stores the Gson, so creating one is cheap and does no
     * lookups up front.
     */
    static class FragmentAdapter extends TypeAdapter<com.valrebex.networking.model.Fragment> {
        private final Gson gson;

        public FragmentAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Fragment data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Fragment read(JsonReader reader) throws IOException {
            return ModelParser.readFragment(gson, reader);
        }
    }

    /**
     * Measure adapter. The JSON shape of a Measure is decided entirely inside ModelParser; this
     * class adds no tokens of its own.
     */
    static class MeasureAdapter extends TypeAdapter<com.valrebex.networking.model.Measure> {
        private final Gson gson;

        public MeasureAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Measure data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Measure read(JsonReader reader) throws IOException {
            return ModelParser.readMeasure(gson, reader);
        }
    }

    /**
     * Part adapter. writer and reader are passed on untouched, so settings already applied to
     * them, such as leniency or indentation, also govern the Part output.
     */
    static class PartAdapter extends TypeAdapter<com.valrebex.networking.model.Part> {
        private final Gson gson;

        public PartAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Part data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Part read(JsonReader reader) throws IOException {
            return ModelParser.readPart(gson, reader);
        }
    }

    /**
     * Adapter for Catalog itself, separate from CatalogPageAdapter even though Page is nested in
     * Catalog; each has its own check in Factory.
     */
    static class CatalogAdapter extends TypeAdapter<com.valrebex.networking.model.Catalog> {
        private final Gson gson;

        public CatalogAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Catalog data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Catalog read(JsonReader reader) throws IOException {
            // Only the Catalog value is read here; a nested Page value inside it is ModelParser's
            // concern.
            return ModelParser.readCatalog(gson, reader);
        }
    }

    /**
     * Adapter for support.Stage. Apart from its package, it is handled exactly like the top-level
     * model classes.
     */
    static class StageAdapter extends TypeAdapter<com.valrebex.networking.model.support.Stage> {
        private final Gson gson;

        public StageAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.support.Stage data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.support.Stage read(JsonReader reader) throws IOException {
            return ModelParser.readStage(gson, reader);
        }
    }

    /**
     * support.Scope adapter. No value is kept between a write and a read, so the two directions
     * are independent.
     */
    static class ScopeAdapter extends TypeAdapter<com.valrebex.networking.model.support.Scope> {
        private final Gson gson;

        public ScopeAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.support.Scope data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.support.Scope read(JsonReader reader) throws IOException {
            return ModelParser.readScope(gson, reader);
        }
    }

    /**
     * Choice adapter. Its type argument is Choice, the same class Factory compares against, and
     * that match is what keeps Factory's unchecked cast correct.
     */
    static class ChoiceAdapter extends TypeAdapter<com.valrebex.networking.model.Choice> {
        private final Gson gson;

        public ChoiceAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Choice data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Choice read(JsonReader reader) throws IOException {
            return ModelParser.readChoice(gson, reader);
        }
    }

    /**
     * Document adapter. With Factory registered, Gson.fromJson for Document ends in readDocument
     * here and Gson.toJson ends in the write above it.
     */
    static class DocumentAdapter extends TypeAdapter<com.valrebex.networking.model.Document> {
        private final Gson gson;

        public DocumentAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Document data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Document read(JsonReader reader) throws IOException {
            return ModelParser.readDocument(gson, reader);
        }
    }

    /**
     * Adapter for support.Context, built fresh by Factory for each Gson that asks, so two Gson
     * instances never share one.
     */
    static class ContextAdapter extends TypeAdapter<com.valrebex.networking.model.support.Context> {
        private final Gson gson;

        public ContextAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.support.Context data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.support.Context read(JsonReader reader) throws IOException {
            return ModelParser.readContext(gson, reader);
        }
    }

    /**
     * Archive adapter. Whatever readArchive returns, including null, goes back to Gson as the read
     * result.
     */
    static class ArchiveAdapter extends TypeAdapter<com.valrebex.networking.model.Archive> {
        private final Gson gson;

        public ArchiveAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Archive data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Archive read(JsonReader reader) throws IOException {
            return ModelParser.readArchive(gson, reader);
        }
    }

    /**
     * Target adapter. Gson's toJsonTree drives this same write through its tree-building writer,
     * so one ModelParser.write call produces both text and tree output.
     */
    static class TargetAdapter extends TypeAdapter<com.valrebex.networking.model.Target> {
        private final Gson gson;

        public TargetAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Target data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Target read(JsonReader reader) throws IOException {
            return ModelParser.readTarget(gson, reader);
        }
    }

    /**
     * Adapter for common.Badge, mapped one-to-one by Factory like the rest.
     */
    static class BadgeAdapter extends TypeAdapter<com.valrebex.networking.model.common.Badge> {
        private final Gson gson;

        public BadgeAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.common.Badge data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.common.Badge read(JsonReader reader) throws IOException {
            return ModelParser.readBadge(gson, reader);
        }
    }

    /**
     * Setting adapter. Factory builds it with the requesting Gson, so Gson instances with
     * different settings each get their own SettingAdapter.
     */
    static class SettingAdapter extends TypeAdapter<com.valrebex.networking.model.Setting> {
        private final Gson gson;

        public SettingAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Setting data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Setting read(JsonReader reader) throws IOException {
            return ModelParser.readSetting(gson, reader);
        }
    }

    /**
     * Container adapter pairing ModelParser.write for Container with readContainer. Those two must
     * agree on the JSON format for a Container to survive a write-then-read round trip.
     */
    static class ContainerAdapter extends TypeAdapter<com.valrebex.networking.model.Container> {
        private final Gson gson;

        public ContainerAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Container data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Container read(JsonReader reader) throws IOException {
            return ModelParser.readContainer(gson, reader);
        }
    }

    /**
     * Note adapter. It writes no JSON tokens itself, so any begin or end of a Note object comes
     * from ModelParser.
     */
    static class NoteAdapter extends TypeAdapter<com.valrebex.networking.model.Note> {
        private final Gson gson;

        public NoteAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Note data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Note read(JsonReader reader) throws IOException {
            return ModelParser.readNote(gson, reader);
        }
    }

    /**
     * Descriptor adapter. Its gson field is read only to pass it on to ModelParser.
     */
    static class DescriptorAdapter extends TypeAdapter<com.valrebex.networking.model.Descriptor> {
        private final Gson gson;

        public DescriptorAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Descriptor data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Descriptor read(JsonReader reader) throws IOException {
            return ModelParser.readDescriptor(gson, reader);
        }
    }

    /**
     * Piece adapter. Both methods declare IOException because JsonWriter and JsonReader can throw
     * it, and it is passed on to Gson unchanged.
     */
    static class PieceAdapter extends TypeAdapter<com.valrebex.networking.model.Piece> {
        private final Gson gson;

        public PieceAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Piece data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Piece read(JsonReader reader) throws IOException {
            return ModelParser.readPiece(gson, reader);
        }
    }

    /**
     * Label adapter. It is not wrapped with nullSafe, so any JSON null handling for Label happens
     * inside ModelParser.
     */
    static class LabelAdapter extends TypeAdapter<com.valrebex.networking.model.Label> {
        private final Gson gson;

        public LabelAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Label data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Label read(JsonReader reader) throws IOException {
            return ModelParser.readLabel(gson, reader);
        }
    }

    /**
     * Adapter for common.Tag, matched only by Factory's common.Tag check.
     */
    static class TagAdapter extends TypeAdapter<com.valrebex.networking.model.common.Tag> {
        private final Gson gson;

        public TagAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.common.Tag data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.common.Tag read(JsonReader reader) throws IOException {
            return ModelParser.readTag(gson, reader);
        }
    }

    /**
     * Link adapter. With Factory registered, Stag.write and Stag.read called with Link.class
     * resolve to this class.
     */
    static class LinkAdapter extends TypeAdapter<com.valrebex.networking.model.Link> {
        private final Gson gson;

        public LinkAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Link data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Link read(JsonReader reader) throws IOException {
            return ModelParser.readLink(gson, reader);
        }
    }

    /**
     * Asset adapter. writeList with Asset.class looks it up once and then calls this write for
     * each element in list order.
     */
    static class AssetAdapter extends TypeAdapter<com.valrebex.networking.model.Asset> {
        private final Gson gson;

        public AssetAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Asset data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Asset read(JsonReader reader) throws IOException {
            return ModelParser.readAsset(gson, reader);
        }
    }

    /**
     * Source adapter. Its read runs when Gson needs a Source, whether the Source stands alone or
     * is an element of a collection.
     */
    static class SourceAdapter extends TypeAdapter<com.valrebex.networking.model.Source> {
        private final Gson gson;

        public SourceAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Source data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Source read(JsonReader reader) throws IOException {
            return ModelParser.readSource(gson, reader);
        }
    }

    /**
     * Entry adapter. readList with Entry.class and a Gson that has Factory registered uses one
     * EntryAdapter instance for every array element.
     */
    static class EntryAdapter extends TypeAdapter<com.valrebex.networking.model.Entry> {
        private final Gson gson;

        public EntryAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Entry data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Entry read(JsonReader reader) throws IOException {
            // readEntry must consume exactly one element so that readList's hasNext loop stays in
            // step with the array.
            return ModelParser.readEntry(gson, reader);
        }
    }

    /**
     * Bundle adapter. Like the others, it delegates everything and keeps nothing per call.
     */
    static class BundleAdapter extends TypeAdapter<com.valrebex.networking.model.Bundle> {
        private final Gson gson;

        public BundleAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Bundle data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Bundle read(JsonReader reader) throws IOException {
            return ModelParser.readBundle(gson, reader);
        }
    }

    /**
     * Section adapter. A List<Section> reaches it element by element through Gson's collection
     * adapter, never through Factory's List lookup.
     */
    static class SectionAdapter extends TypeAdapter<com.valrebex.networking.model.Section> {
        private final Gson gson;

        public SectionAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Section data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Section read(JsonReader reader) throws IOException {
            return ModelParser.readSection(gson, reader);
        }
    }

    /**
     * Unit adapter. readUnit should leave the reader just past the Unit value so that the next
     * read or endArray lines up.
     */
    static class UnitAdapter extends TypeAdapter<com.valrebex.networking.model.Unit> {
        private final Gson gson;

        public UnitAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Unit data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Unit read(JsonReader reader) throws IOException {
            return ModelParser.readUnit(gson, reader);
        }
    }

    /**
     * Listing adapter. Requests for Listing arrive here, while a List<Listing> request first goes
     * to Gson's collection support and only then to this class for each element.
     */
    static class ListingAdapter extends TypeAdapter<com.valrebex.networking.model.Listing> {
        private final Gson gson;

        public ListingAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Listing data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Listing read(JsonReader reader) throws IOException {
            return ModelParser.readListing(gson, reader);
        }
    }

    /**
     * Summary adapter. The write and read pair must produce and accept the same layout for a
     * Summary to round-trip.
     */
    static class SummaryAdapter extends TypeAdapter<com.valrebex.networking.model.Summary> {
        private final Gson gson;

        public SummaryAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Summary data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Summary read(JsonReader reader) throws IOException {
            return ModelParser.readSummary(gson, reader);
        }
    }

    /**
     * Element adapter. Its single field is set at construction and never reassigned.
     */
    static class ElementAdapter extends TypeAdapter<com.valrebex.networking.model.Element> {
        private final Gson gson;

        public ElementAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Element data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Element read(JsonReader reader) throws IOException {
            return ModelParser.readElement(gson, reader);
        }
    }

    /**
     * Adapter for support.Phase, one of the support-subpackage classes in Factory's list.
     */
    static class PhaseAdapter extends TypeAdapter<com.valrebex.networking.model.support.Phase> {
        private final Gson gson;

        public PhaseAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.support.Phase data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.support.Phase read(JsonReader reader) throws IOException {
            return ModelParser.readPhase(gson, reader);
        }
    }

    /**
     * Block adapter. Gson keeps the instance it first gets from Factory, so later Block values
     * reuse it.
     */
    static class BlockAdapter extends TypeAdapter<com.valrebex.networking.model.Block> {
        private final Gson gson;

        public BlockAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Block data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Block read(JsonReader reader) throws IOException {
            return ModelParser.readBlock(gson, reader);
        }
    }

    /**
     * Payload adapter. The Payload is forwarded as given; nothing here copies or changes it before
     * ModelParser sees it.
     */
    static class PayloadAdapter extends TypeAdapter<com.valrebex.networking.model.Payload> {
        private final Gson gson;

        public PayloadAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Payload data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Payload read(JsonReader reader) throws IOException {
            return ModelParser.readPayload(gson, reader);
        }
    }

    /**
     * Details adapter. The static type Details picks which ModelParser.write the call below binds
     * to.
     */
    static class DetailsAdapter extends TypeAdapter<com.valrebex.networking.model.Details> {
        private final Gson gson;

        public DetailsAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Details data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Details read(JsonReader reader) throws IOException {
            return ModelParser.readDetails(gson, reader);
        }
    }

    /**
     * Mark adapter, separate from MarkerAdapter. Mark and common.Marker are distinct classes with
     * separate checks in Factory.
     */
    static class MarkAdapter extends TypeAdapter<com.valrebex.networking.model.Mark> {
        private final Gson gson;

        public MarkAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Mark data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Mark read(JsonReader reader) throws IOException {
            return ModelParser.readMark(gson, reader);
        }
    }

    /**
     * Attribute adapter. Output for an Attribute depends only on ModelParser and on the writer
     * state passed in.
     */
    static class AttributeAdapter extends TypeAdapter<com.valrebex.networking.model.Attribute> {
        private final Gson gson;

        public AttributeAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Attribute data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Attribute read(JsonReader reader) throws IOException {
            return ModelParser.readAttribute(gson, reader);
        }
    }

    /**
     * Feature adapter. Building a second instance with the same Gson would behave identically,
     * since it has no state beyond that Gson.
     */
    static class FeatureAdapter extends TypeAdapter<com.valrebex.networking.model.Feature> {
        private final Gson gson;

        public FeatureAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Feature data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Feature read(JsonReader reader) throws IOException {
            return ModelParser.readFeature(gson, reader);
        }
    }

    /**
     * Option adapter. An exception from readOption ends the read, and Gson receives no Option
     * value.
     */
    static class OptionAdapter extends TypeAdapter<com.valrebex.networking.model.Option> {
        private final Gson gson;

        public OptionAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Option data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Option read(JsonReader reader) throws IOException {
            return ModelParser.readOption(gson, reader);
        }
    }

    /**
     * Reference adapter. Its class is package-private, so code outside this package reaches it
     * only through Factory and Gson.
     */
    static class ReferenceAdapter extends TypeAdapter<com.valrebex.networking.model.Reference> {
        private final Gson gson;

        public ReferenceAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Reference data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Reference read(JsonReader reader) throws IOException {
            return ModelParser.readReference(gson, reader);
        }
    }

    /**
     * Segment adapter. Both of its methods are single calls into ModelParser.
     */
    static class SegmentAdapter extends TypeAdapter<com.valrebex.networking.model.Segment> {
        private final Gson gson;

        public SegmentAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Segment data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Segment read(JsonReader reader) throws IOException {
            return ModelParser.readSegment(gson, reader);
        }
    }

    /**
     * Adapter for support.State, selected by Factory's support.State check near the top of create,
     * so lookups for State need few comparisons.
     */
    static class StateAdapter extends TypeAdapter<com.valrebex.networking.model.support.State> {
        private final Gson gson;

        public StateAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.support.State data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.support.State read(JsonReader reader) throws IOException {
            return ModelParser.readState(gson, reader);
        }
    }

    /**
     * Origin adapter, reached when Factory's Origin check matches.
     */
    static class OriginAdapter extends TypeAdapter<com.valrebex.networking.model.Origin> {
        private final Gson gson;

        public OriginAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Origin data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Origin read(JsonReader reader) throws IOException {
            return ModelParser.readOrigin(gson, reader);
        }
    }

    /**
     * Component adapter, reached through the second check in Factory.create.
     */
    static class ComponentAdapter extends TypeAdapter<com.valrebex.networking.model.Component> {
        private final Gson gson;

        public ComponentAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Component data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Component read(JsonReader reader) throws IOException {
            return ModelParser.readComponent(gson, reader);
        }
    }

    /**
     * Resource adapter. Its class is the first one Factory.create checks, so a Resource request
     * matches after a single comparison.
     */
    static class ResourceAdapter extends TypeAdapter<com.valrebex.networking.model.Resource> {
        private final Gson gson;

        public ResourceAdapter(Gson gson) {this.gson = gson;}

        @Override
        public void write(JsonWriter writer, com.valrebex.networking.model.Resource data) throws IOException {
            ModelParser.write(gson, writer, data);
        }

        @Override
        public com.valrebex.networking.model.Resource read(JsonReader reader) throws IOException {
            // readResource receives this adapter's Gson and the reader as given; its result is
            // returned to Gson unchanged.
            return ModelParser.readResource(gson, reader);
        }
    }
}
